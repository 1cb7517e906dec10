/*
 * Three-string holder for an action value, a pin and a personal id, used as the payment_profile
 * field of ExtraparamData.
 */
package com.vellelia.mylife.datamodels;

public class PaymentProfile {

    private String sof_action;
    private String pin;
    private String personalid;

    /**
     * Values are stored exactly as given; nothing is checked or masked.
     */
    public PaymentProfile(String sof_action, String pin, String personalid) {
        this.sof_action = sof_action;
        this.pin = pin;
        this.personalid = personalid;
    }

    public String getSof_action() {
        return sof_action;
    }

    public void setSof_action(String sof_action) {
        this.sof_action = sof_action;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPersonalid() {
        return personalid;
    }

    public void setPersonalid(String personalid) {
        this.personalid = personalid;
    }
}
