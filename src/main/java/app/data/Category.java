package app.data;

/**
 * Anything that names one item of the content store: a template and a module within it.
 */
public interface Category {
    int getTemplateId();

    int getModuleId();
}
