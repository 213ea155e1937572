// Stands in for TestFlight's SDK: there is no remote log service here, so log does nothing.
package com.testflightapp.lib;

public class TestFlight {
	public static void log(String message) {
	}
}
