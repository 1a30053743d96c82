/*
 * Command codes are valid from 1000 up to, not including, 3001000.
 */
package com.norreza.manager;

public class ManagerHelper
{
  
  public static boolean isValidCommand(int cmd)
  {
    return cmd >= 1000 && cmd < 3001000;
  }
  
  
  
  public enum TYPE
  {
    HTTP, SOCKET, CUSTOM;
  }
}
