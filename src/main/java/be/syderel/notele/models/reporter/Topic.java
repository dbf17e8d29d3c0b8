package be.syderel.notele.models.reporter;

/**
 * A category a report can be published in, with what its XML and file names need; filled by
 * Gson.
 */
public class Topic {
    /**
     * The field names keep the JSON keys' spelling, because Gson maps them by name. A missing
     * boolean reads false and a missing string null.
     */
    private String name, prefix, titreEmission, webFilter, webFilter2;
    private boolean defaultSelect, rubrique, webPublishRtbf;

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTitreEmission() {
        return titreEmission;
    }

    public String getWebFilter() {
        return webFilter;
    }

    public String getWebFilter2() {
        return webFilter2;
    }

    public boolean isDefaultSelect() {
        return defaultSelect;
    }

    public boolean isRubrique() {
        return rubrique;
    }

    public boolean isWebPublishRtbf() {
        return webPublishRtbf;
    }
}
