// Stand-in for the Google Maps add-on: base of the things a MapView holds (nothing is drawn).
package com.google.android.maps;

public abstract class Overlay {
}
