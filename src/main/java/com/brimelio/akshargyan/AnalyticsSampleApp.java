/*
 * Application subclass with no members; it adds nothing to the platform defaults.
 */
package com.brimelio.akshargyan;

import android.app.Application;

public class AnalyticsSampleApp extends Application{
}
