/*
 * Supplies the navigation action from the splash screen to the pager as argument-less directions
 * for a NavController.
 */
package ru.teldenor.radio.presentation.screen.splash;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ru.teldenor.radio.R;

public class SplashFragmentDirections {
  private SplashFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSplashToPager() {
    return new ActionOnlyNavDirections(R.id.action_splash_to_pager);
  }
}
