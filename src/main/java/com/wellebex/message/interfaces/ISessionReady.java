/*
 * Callback reporting the session's readiness result together with the session.
 */
package com.wellebex.message.interfaces;

public interface ISessionReady {
    public void onReady(IH5Session.SessionErrors error, IH5Session session);
}
