/*
 * Empty final class in the function-bank package that declares no members.
 */
package com.mobile.psi.psipedidos3.bancoDeFuncoes;

public final class BancoDeFuncoes$$ExternalSyntheticBackportWithForwarding0 {
}
