package callback;

/**
 * State of a charge, as a query reports it (0 for paid).
 */
public interface QueryCallback {
    void onQuery(String chargeId, int state);
}
