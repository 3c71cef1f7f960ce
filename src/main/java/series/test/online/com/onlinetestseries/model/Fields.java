/*
 * Serializable bean for one input field's display text, current value, flags and check settings.
 * Nothing here parses JSON or validates input. Values come only through the setters and every
 * getter returns them unchanged, so any use of pattern or alert_msg happens outside this class.
 */
package series.test.online.com.onlinetestseries.model;

import java.io.Serializable;

public class Fields implements Serializable{

    private String label;
    private String placeholder;
    private String value;
    /**
     * Primitive booleans default to false, so a new instance counts as not mandatory and not
     * stored until the setters say otherwise.
     */
    private boolean capture_mandatory;
    private boolean is_stored;
    /**
     * Held as a plain string; this class never compiles or applies it.
     */
    private String pattern;
    private String alert_msg;
    private String variable_name;
    private String capture_details_text;

    public String getCapture_details_text() {
        return capture_details_text;
    }

    public void setCapture_details_text(String capture_details_text) {
        this.capture_details_text = capture_details_text;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCapture_mandatory() {
        return capture_mandatory;
    }

    public void setCapture_mandatory(boolean capture_mandatory) {
        this.capture_mandatory = capture_mandatory;
    }

    public boolean isIs_stored() {
        return is_stored;
    }

    public void setIs_stored(boolean is_stored) {
        this.is_stored = is_stored;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getAlert_msg() {
        return alert_msg;
    }

    public void setAlert_msg(String alert_msg) {
        this.alert_msg = alert_msg;
    }

    public String getVariable_name() {
        return variable_name;
    }

    public void setVariable_name(String variable_name) {
        this.variable_name = variable_name;
    }
}
