/*
 * Stand-in for the security product's CurrentAction: the action a console request is made under,
 * bound as a controller argument.
 */
package com.melnelor.dcc.security.auth.api;

public class CurrentAction {
}
