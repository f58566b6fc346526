/*
 * Frame protocol choice: each constant supplies paired reader and writer factories for client or
 * server streams.
 */
package com.squareup.okhttp.internal.spdy;

import java.io.InputStream;
import java.io.OutputStream;

interface Variant {
  Variant SPDY3 = new Spdy3();
  Variant HTTP_20_DRAFT_06 = new Http20Draft06();

  FrameReader newReader(InputStream in, boolean client);

  FrameWriter newWriter(OutputStream out, boolean client);
}
