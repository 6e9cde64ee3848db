/*
 * Describes how one input field is set up: its type, label, placeholder, length bounds, pattern,
 * required marker, error message and an array of SubOption values. Every value is a string apart
 * from that array, and the class does no parsing or validation; it only stores what the setters
 * give it. toString reports a subset of these values for logging.
 */
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Has no explicit serialVersionUID, so serialization relies on the runtime-computed one.
 */
public class FieldConfiguration implements Serializable {
    private String errorMsg;
    private String fieldType;
    private SubOption[] fieldValue;
    /**
     * Kept as a string, not a boolean, so whatever its text means is decided by the code that
     * reads it.
     */
    private String isRequired;
    private String label;
    /**
     * The length bounds are strings too, so callers must convert them before comparing them with
     * an input's length.
     */
    private String maxLength;
    private String minLength;
    private String placeholder;
    private String regEx;

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFieldType() {
        return fieldType;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object.
     */
    public SubOption[] getFieldValue() {
        return fieldValue;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public String getLabel() {
        return label;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public String getMinLength() {
        return minLength;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getRegEx() {
        return regEx;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setFieldValue(SubOption[] fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(String minLength) {
        this.minLength = minLength;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The output leaves out errorMsg, isRequired, label and regEx.
        builder.append("Configurations[fieldType=");
        builder.append(fieldType);
        builder.append(", fieldValue=");
        // Prints the array's elements, or null while fieldValue is unset.
        builder.append(Arrays.toString(fieldValue));
        builder.append(", maxLength=");
        builder.append(maxLength);
        builder.append(", minLength=");
        builder.append(minLength);
        builder.append(", placeholder=");
        builder.append(placeholder);
        builder.append("]");
        return builder.toString();
    }
}
