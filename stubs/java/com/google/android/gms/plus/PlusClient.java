package com.google.android.gms.plus;

import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google+ sign-in's client (Play services are not served here): the signed-in
 * player, or null.
 */
public class PlusClient
{
  private Person m_person = null;

  //===========================================================================
  public void setCurrentPerson(Person person)
  {
    // The library has no such setter; sign-in sets it.
    m_person = person;
  }

  //===========================================================================
  public Person getCurrentPerson()
  {
    return m_person;
  }
}
