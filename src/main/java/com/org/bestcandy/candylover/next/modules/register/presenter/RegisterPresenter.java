/*
 * Declares no fields, methods or supertype, so nothing here runs.
 */
package com.org.bestcandy.candylover.next.modules.register.presenter;

public class RegisterPresenter {
}
