package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google+ sign-in's player profile (Play services are not served here).
 */
public class Person
{
  /**
   * Built by hand here; in the library Person is an interface.
   */
  private final String m_id;
  private final String m_nickname;

  //===========================================================================
  public Person(String id, String nickname)
  {
    m_id       = id;
    m_nickname = nickname;
  }

  //===========================================================================
  public String getId()
  {
    return m_id;
  }

  //===========================================================================
  public String getNickname()
  {
    return m_nickname;
  }
}
