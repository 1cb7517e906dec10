/*
 * Holds seven values, a nested PaymentProfile among six strings, with a getter and setter for
 * each; UpdatePurchasedStickerData carries an instance of it as extraParam.
 */
package com.vellelia.mylife.datamodels;

public class ExtraparamData {

    private String true_id;
    private String language;
    private String sof_channel;
    /**
     * Kept by reference, so editing the profile returned by getPayment_profile also changes this
     * object.
     */
    private PaymentProfile payment_profile;
    private String response_url;
    private String back_url;
    private String xml_payment;

    /**
     * Arguments are taken in field order and stored unchecked, so any of them may be null.
     */
    public ExtraparamData(String true_id, String language, String sof_channel,
            PaymentProfile payment_profile, String response_url,
            String back_url, String xml_payment) {
        this.true_id = true_id;
        this.language = language;
        this.sof_channel = sof_channel;
        this.payment_profile = payment_profile;
        this.response_url = response_url;
        this.back_url = back_url;
        this.xml_payment = xml_payment;
    }

    public String getTrue_id() {
        return true_id;
    }

    public void setTrue_id(String true_id) {
        this.true_id = true_id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSof_channel() {
        return sof_channel;
    }

    public void setSof_channel(String sof_channel) {
        this.sof_channel = sof_channel;
    }

    public PaymentProfile getPayment_profile() {
        return payment_profile;
    }

    public void setPayment_profile(PaymentProfile payment_profile) {
        this.payment_profile = payment_profile;
    }

    public String getResponse_url() {
        return response_url;
    }

    public void setResponse_url(String response_url) {
        this.response_url = response_url;
    }

    public String getBack_url() {
        return back_url;
    }

    public void setBack_url(String back_url) {
        this.back_url = back_url;
    }

    public String getXml_payment() {
        return xml_payment;
    }

    public void setXml_payment(String xml_payment) {
        this.xml_payment = xml_payment;
    }

}
