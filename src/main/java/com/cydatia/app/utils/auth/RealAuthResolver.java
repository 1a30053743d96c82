/*
 * Supplies the state objects for real auth info that AuthStateResolver.resolve returns. Only
 * Approved overrides isApproved to true, so Unverified, Pending and Rejected all report false.
 */
package com.cydatia.app.utils.auth;

public class RealAuthResolver extends AuthStateResolver{

    static class Unverified extends RealAuthResolver {

    }

    static class Approved extends RealAuthResolver {

        @Override
        public boolean isApproved() {
            return true;
        }

    }

    static class Rejected extends RealAuthResolver {

    }

    static class Pending extends RealAuthResolver {

    }

    /**
     * One static instance per state; the getters below always hand out these same objects.
     */
    private static Unverified unverifiedResolver = new Unverified();
    private static Approved approvedResolver = new Approved();
    private static Rejected rejectedResolver = new Rejected();
    private static Pending pendingResolver = new Pending();

    public boolean isApproved() {
        return false;
    }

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
