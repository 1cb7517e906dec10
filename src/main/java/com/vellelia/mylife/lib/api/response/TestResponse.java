/*
 * Response subclass that adds nothing to the empty base type.
 */
package com.vellelia.mylife.lib.api.response;

public class TestResponse extends CommandResponse {

}
