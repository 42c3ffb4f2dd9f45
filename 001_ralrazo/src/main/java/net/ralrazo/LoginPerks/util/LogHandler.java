/*
 * Declares a class with no fields or methods.
 */
package net.ralrazo.LoginPerks.util;

public class LogHandler
{
}
