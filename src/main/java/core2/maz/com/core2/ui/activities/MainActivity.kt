/*
 * The main screen; it adds nothing to BaseActivity's onboarding helpers.
 */
package core2.maz.com.core2.ui.activities

class MainActivity : BaseActivity()
