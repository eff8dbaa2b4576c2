/*
 * Pairs a return reason's id with the text shown on its radio button; the list adapter reads only
 * the text.
 */
package com.syviren.home.userprofilesetting.ui.model;

public class ReturnReason {
    String reasonId;
    String reasonText;

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }
}
