/*
 * Receives the location text chosen in the location dialog.
 */
package com.caldazo.lio.ui;

public interface LocationCallback {
   public void onLocationSelected(String newLocation);
}
