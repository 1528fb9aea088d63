#!/usr/bin/env python3
"""Stand-in for the app's CDN (cdn_root): writes the small sample catalog that
`python3 -m http.server 8731 --bind 127.0.0.1 --directory stubs/cdn` serves. Run from anywhere:
  data.txt.zip        data.txt (GameCatalog.loadCatalog), unzipped by ConfigFetchTask
  data/<k>.ink        level files (inkdata.InkData layout, MD5 tail for GameCatalog.verifyPack)
  thumb/<k>.png, thumb_colored/<k>.png   placeholder thumbnails (DownloadManager.buildDownloadUrl)
  pack/<day>.zip      a day's thumbnails as thumbDownload/<k>.png (FileDownloadTask unzips into filesDir)
  remote_config.json  flat key/values for the Remote Config stand-in (fetch.FetchContinuation)
Art is placeholder: plain solid shapes only. Levels are on days 1-3, all in the past."""
import hashlib, json, os, struct, zipfile, zlib

OUT = os.path.dirname(os.path.abspath(__file__))
# Shapes are given in 0..100 and drawn x10 (viewBox 0 0 1000 1000: the label size cap, 3.6% of the
# side minus 2 units, stays readable); labels go onto the 4096-pixel index bitmap.
BITMAP_SCALE = 4096 / 100

def rect(x, y, w, h, fill, transform=''):
    return f'<rect x="{x*10}" y="{y*10}" width="{w*10}" height="{h*10}" fill="{fill}"{transform}/>'

def circle(cx, cy, r, fill):
    return f'<circle cx="{cx*10}" cy="{cy*10}" r="{r*10}" fill="{fill}"/>'

BLACK, WHITE = rect(0, 0, 100, 100, '#000000'), rect(0, 0, 100, 100, '#ffffff')
R, B, Y, G, O, P, PK, T, BR, S = ('#e53935', '#1e88e5', '#fdd835', '#43a047', '#fb8c00', '#8e24aa',
                                  '#d81b60', '#00897b', '#8d6e63', '#29b6f6')
ROT = ' transform="matrix(0.7071 0.7071 -0.7071 0.7071 500 500)"'
# name: [(svg element, None for the background or the cell's (label x, label y, inscribed diameter) in 0..100)]
# Shape 0 is the unnumbered background: black for category 1 (the gaps draw the lines), white for
# category 2 (drawn with outlines). Cell colours avoid near-white and all-dark (InkRenderer.isBackgroundColor).
LEVELS = {
    '101': [(BLACK, None), (rect(6, 6, 40, 40, R), (26, 26, 40)), (rect(54, 6, 40, 40, B), (74, 26, 40)),
            (rect(6, 54, 40, 40, Y), (26, 74, 40)), (rect(54, 54, 40, 40, R), (74, 74, 40))],
    '102': [(BLACK, None), (circle(28, 28, 18, G), (28, 28, 36)), (circle(72, 28, 18, O), (72, 28, 36)),
            ('<g transform="translate(100 560)">' + rect(0, 0, 35, 34, G) + '</g>', (27.5, 73, 34)),
            (f'<path d="M580 900L760 560L940 900Z" fill="{P}"/>', (76, 79, 18))],
    '103': [(BLACK, None), (rect(-15, -15, 30, 30, PK, ROT), (50, 50, 30)), (circle(20, 20, 12, T), (20, 20, 24)),
            (circle(80, 20, 12, Y), (80, 20, 24)), (circle(20, 80, 12, Y), (20, 80, 24)), (circle(80, 80, 12, T), (80, 80, 24))],
    'l1': [(WHITE, None), (circle(50, 50, 40, S), (50, 20, 18)), (rect(30, 30, 40, 40, Y), (36, 36, 10)),
           ('<g transform="translate(500 500)">' + circle(0, 0, 8, R) + '</g>', (50, 50, 16))],
    'l2': [(WHITE, None), (rect(0, 0, 100, 30, BR, ' transform="matrix(1 0 0 1 0 700)"'), (50, 85, 30)),
           (circle(75, 25, 12, O), (75, 25, 24)), (f'<path d="M100 700L400 300L700 700Z" fill="{G}"/>', (40, 57, 22))],
}
FILL = {k: [e[0].split('fill="')[1][:7] for e in v] for k, v in LEVELS.items()}
DAYS = {1: ['101', 'l1'], 2: ['102', 'l2'], 3: ['103']}
DATA = ('#1:101,l1\n#2:102,l2\n#3:103\n'
        'new\nShapes,101,102,103\nLines,[1-],l1,l2\n'
        '!103+,l2+\n')  # "!" line: 103 and l2 are locked ("+")

def ink(name):
    svg = ('<svg xmlns="http://www.w3.org/2000/svg" viewBox="0 0 1000 1000">'
           + ''.join(e for e, _ in LEVELS[name]) + '</svg>').encode()
    cells = [(i, int(FILL[name][i][1:], 16) | 0xff000000, c) for i, (_, c) in enumerate(LEVELS[name]) if c]
    body = struct.pack('<i', len(svg)) + svg + struct.pack('<4i', 0, 0, 0, len(cells))  # no photo
    for i, color, (x, y, d) in cells:
        body += struct.pack('<iIfff', i, color, d * BITMAP_SCALE, x * BITMAP_SCALE, y * BITMAP_SCALE)
    return body + hashlib.md5(body).digest()

def png(w, h, rgb, shape='rect'):  # one solid shape
    px = bytes.fromhex(rgb) + b'\xff'
    rows = b''.join(b'\0' + b''.join(px if shape == 'rect' or ((x + .5) / w * 2 - 1) ** 2
                                     + ((y + .5) / h * 2 - 1) ** 2 <= 1 else bytes(4) for x in range(w))
                    for y in range(h))
    chunk = lambda kind, data: (struct.pack('>I', len(data)) + kind + data
                                + struct.pack('>I', zlib.crc32(kind + data)))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))

def write(path, data):
    path = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(data.encode() if isinstance(data, str) else data)

def zipped(path, files):  # fixed dates, so the zips are byte-for-byte reproducible
    with zipfile.ZipFile(os.path.join(OUT, path), 'w', zipfile.ZIP_DEFLATED) as z:
        for name, data in files:
            z.writestr(zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0)), data, zipfile.ZIP_DEFLATED)

for k in LEVELS:
    write(f'data/{k}.ink', ink(k))
    write(f'thumb/{k}.png', png(64, 64, 'bdbdbd', 'circle'))
    write(f'thumb_colored/{k}.png', png(64, 64, FILL[k][1][1:], 'circle'))
zipped('data.txt.zip', [('data.txt', DATA)])
os.makedirs(os.path.join(OUT, 'pack'), exist_ok=True)
for day, names in DAYS.items():
    zipped(f'pack/{day}.zip', [(f'thumbDownload/{k}.png', png(64, 64, 'bdbdbd', 'circle')) for k in names])
# Same values as res/xml/remote_config_defaults.xml except ads_timeout and rate_level, so a fetch shows.
write('remote_config.json', json.dumps({'cdn_root': 'http://127.0.0.1:8731/', 'n_packs': '3',
                                        'ads_timeout': '90', 'rate_level': '4'}, indent=1) + '\n')
