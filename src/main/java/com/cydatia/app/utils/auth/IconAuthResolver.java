/*
 * Supplies the four state objects for icon auth info that resolve picks from; callers then read
 * isApproved. isApproved is false unless a state class overrides it.
 */
package com.cydatia.app.utils.auth;

public class IconAuthResolver extends AuthStateResolver{

    static class Unverified extends IconAuthResolver {

    }

    static class Approved extends IconAuthResolver {

        @Override
        public boolean isApproved() {
            return true;
        }
    }

    static class Rejected extends IconAuthResolver {
        @Override
        public boolean isApproved() {
            return true;
        }
    }

    static class Pending extends IconAuthResolver {

    }

    /**
     * These are static singletons, so every resolve for the same state returns the same instance.
     */
    private static IconAuthResolver.Unverified unverifiedResolver = new IconAuthResolver.Unverified();
    private static IconAuthResolver.Approved approvedResolver = new IconAuthResolver.Approved();
    private static IconAuthResolver.Rejected rejectedResolver = new IconAuthResolver.Rejected();
    private static IconAuthResolver.Pending pendingResolver = new IconAuthResolver.Pending();

    /**
     * This is the answer for Unverified and Pending, which do not override it.
     */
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
