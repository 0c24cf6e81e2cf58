package ui.screens

/**
 * Request code passed with the location permission request and matched against it in the result
 * callback.
 */
const val PERMISSION_REQUEST_LOCATION = 0
