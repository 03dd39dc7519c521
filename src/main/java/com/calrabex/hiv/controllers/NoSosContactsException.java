/*
 * Checked exception raised by UserController.sendSos when the current user has no SOS contacts to
 * message.
 */
package com.calrabex.hiv.controllers;

public class NoSosContactsException extends Exception 
{

	private static final long serialVersionUID = 7235325067490582987L;

}
