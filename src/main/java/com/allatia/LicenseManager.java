/*
 * Declares a licence checker: Initialize binds it to JNexusInterface before StartChecking begins a
 * check.
 */
package com.allatia;

/**
 * Licence check contract. A failed check shows the POPUP_VERIFICATION_MESSAGE dialog with
 * Dialog_type "LicenseFailed".
 */
public interface LicenseManager
{
  public void Initialize(JNexusInterface parent);
  public void StartChecking();
}
