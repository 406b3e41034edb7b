/*
 * Declares an empty SingleMark class with no fields or methods.
 */
package model;

public class SingleMark {


}
