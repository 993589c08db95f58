/*
 * Declares no methods; LoginPresenter takes an instance in its constructor and keeps it.
 */
package com.org.bestcandy.candylover.next.modules.login.iviews;

public interface ILoginView {
}
