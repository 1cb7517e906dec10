/*
 * Plain holder with public code, description and display_msg fields and no methods.
 */
package com.vellelia.mylife.datamodels;

public class ResultDataData {

    public String code;
    public String description;
    public String display_msg;
}
