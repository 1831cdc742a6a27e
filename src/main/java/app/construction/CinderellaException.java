/*
 * A checked exception that can be thrown with or without a message.
 */
package app.construction;

public class CinderellaException extends Exception {
  public CinderellaException() {
  }
  
  public CinderellaException(String message) {
    super(message);
  }

}
