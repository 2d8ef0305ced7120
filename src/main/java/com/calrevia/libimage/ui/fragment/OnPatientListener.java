/*
 * Host callbacks to open voice, attachment or template screens and change the load mode.
 */
package com.calrevia.libimage.ui.fragment;

public interface OnPatientListener {
    void toVoiceActivity(String studyiuid, String seriesiuid);
    void toAttachmentActivity(String studyiuid, String seriesiuid);
    void changeLoadMode(String accessNumber);
    void toTemplateActivity(String accessNumber);

}
