/*
 * Integer codes, one per project, numbered 1 to 6.
 */
package com.vellelia.mylife.utils;

public interface ProjectDirectory {

	int MYLIFE = 1;	/* com.vellelia.mylife.x */

	int CAMPUS = 2;

	int SPW = 3;

	int TU = 4;

	int PUENKRU = 5;

	int BMA = 6;
}
