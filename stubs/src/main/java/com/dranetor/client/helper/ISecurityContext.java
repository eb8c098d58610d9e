// Stand-in for the report engine's client helpers (not served by any registry): the security context of a request.
package com.dranetor.client.helper;

public interface ISecurityContext {
}
