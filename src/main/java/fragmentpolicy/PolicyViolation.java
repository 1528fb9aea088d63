package fragmentpolicy;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

/** A fragment strict-mode violation (androidx.fragment's Violation). */
public class PolicyViolation extends Violation {
    public PolicyViolation(Fragment fragment, String message) {
        super(fragment, message);
    }
}
