package au.com.entegy.evie.Core;

import java.util.HashMap;

/**
 * Extra arguments for opening a module: query values for its pages and a floorplan destination.
 */
public class CoreLayoutArguments {
    public HashMap<String, String> additionalQueryString = new HashMap<>();
    public FloorplanArguments floorplanArguments = new FloorplanArguments();

    public static class FloorplanArguments {
        public TemplateModule destination;
    }

    public static class TemplateModule {
        public int templateId;
        public int moduleId;

        public TemplateModule(int templateId, int moduleId) {
            this.templateId = templateId;
            this.moduleId = moduleId;
        }
    }
}
