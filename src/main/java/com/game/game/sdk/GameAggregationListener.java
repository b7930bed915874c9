package com.game.game.sdk;

/**
 * Receives the raw JSON replies of the aggregation login and order requests.
 */
public interface GameAggregationListener {

    void login(String result);

    void getOrder(String result);
}
