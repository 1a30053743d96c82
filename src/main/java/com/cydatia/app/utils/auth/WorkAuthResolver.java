/*
 * Supplies the four state objects for work auth info. The nested classes add no behaviour, so the
 * instance returned by the getters identifies the state only by its class or identity.
 */
package com.cydatia.app.utils.auth;

public class WorkAuthResolver extends AuthStateResolver{

    static class Unverified extends WorkAuthResolver {

    }

    static class Approved extends WorkAuthResolver {

    }

    static class Rejected extends WorkAuthResolver {

    }

    static class Pending extends WorkAuthResolver {

    }

    /**
     * These are static singletons, so repeated lookups of one state always yield the same object.
     */
    private static WorkAuthResolver.Unverified unverifiedResolver = new WorkAuthResolver.Unverified();
    private static WorkAuthResolver.Approved approvedResolver = new WorkAuthResolver.Approved();
    private static WorkAuthResolver.Rejected rejectedResolver = new WorkAuthResolver.Rejected();
    private static WorkAuthResolver.Pending pendingResolver = new WorkAuthResolver.Pending();
    @Override
    public AuthStateResolver getUnverifiedResolver() {
        return unverifiedResolver;
    }

    @Override
    public AuthStateResolver getApprovedResolver() {
        return approvedResolver;
    }

    @Override
    public AuthStateResolver getPendingResolver() {
        return pendingResolver;
    }

    @Override
    public AuthStateResolver getRejectedResolver() {
        return rejectedResolver;
    }
}
