/*
 * Request subclass that adds nothing and carries only the inherited listener slots.
 */
package com.vellelia.mylife.lib.api.request;

public class TestRequest extends CommandRequest {

}
