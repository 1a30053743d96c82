/*
 * Supplies the four state objects for school auth info. None of the nested classes adds behaviour,
 * so callers can tell states apart only by class or identity.
 */
package com.cydatia.app.utils.auth;

public class SchoolAuthResolver extends AuthStateResolver{

    static class Unverified extends SchoolAuthResolver {

    }

    static class Approved extends SchoolAuthResolver {

    }

    static class Rejected extends SchoolAuthResolver {

    }

    static class Pending extends SchoolAuthResolver {

    }

    /**
     * Each is created once at class load and reused by every getter call below.
     */
    private static Unverified unverifiedResolver = new Unverified();
    private static Approved approvedResolver = new Approved();
    private static Rejected rejectedResolver = new Rejected();
    private static Pending pendingResolver = new Pending();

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
