// Stand-in for the Facebook SDK's ModelManager task list: one model task, its rule file and the
// model it was loaded with, and what runs once both are there.
package ml;

import java.io.File;

public final class ModelCatalog {

    public static final class Task {
        public String useCase;
        public int versionId;
        public String ruleUrl;
        public Model model;
        public File file;
        public Runnable onReady;
    }
}
