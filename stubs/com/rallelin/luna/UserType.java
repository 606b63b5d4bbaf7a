package com.rallelin.luna;

/**
 * Stands in for the HSM provider's user types, each with the PKCS#11 user type the device's
 * Login takes.
 */
public enum UserType
{
  NONE(0, -1L), USER(1, 1L), LIMITED_USER(2, 0x80000001L);

  final int code;
  private final long apiType;

  UserType(int code, long apiType)
  {
    this.code = code;
    this.apiType = apiType;
  }

  long getApiType()
  {
    return apiType;
  }
}
