/*
 * Empty base type that every response class here extends; it holds no state.
 */
package com.vellelia.mylife.lib.api.response;

public class CommandResponse {
	
}
