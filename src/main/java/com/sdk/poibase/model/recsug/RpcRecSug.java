package com.sdk.poibase.model.recsug;

import java.io.Serializable;

/**
 * The suggestion server's answer (recommended and suggested places) that an address page can be
 * opened with.
 */
public class RpcRecSug implements Serializable {
}
