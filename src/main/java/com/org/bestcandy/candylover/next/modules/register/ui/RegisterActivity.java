/*
 * Declares no members and extends nothing, so it is a plain empty class.
 */
package com.org.bestcandy.candylover.next.modules.register.ui;

public class RegisterActivity {
}
