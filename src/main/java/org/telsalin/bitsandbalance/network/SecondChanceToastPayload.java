/*
 * Declares an empty final class visible only inside the network package.
 */
package org.telsalin.bitsandbalance.network;

final class SecondChanceToastPayload {}
