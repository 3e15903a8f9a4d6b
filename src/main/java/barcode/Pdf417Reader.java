package barcode;

import b5.e_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import p5.l_2;

import w4.h_2;
import w4.n_2;
import w4.p_2;
import w4.r_2;
import w4.s_2;
import w4.t_2;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class Pdf417Reader implements p_2 {

  @Override
  public r_2 a(w4.c_2 image, Map hints)
      throws w4.d_2, h_2 , n_2  {
    // Only the first decoded symbol is returned; passing false asks the detector for a single code
    // rather than every code in the image.
    r_2[] result = decodeAll(image, hints, false);
    if (result != null && result.length != 0 && result[0] != null) {
      return result[0];
    }
    // Thrown when nothing decoded, so callers never receive null or an empty result.
    throw n_2 .a();
  }

  private static r_2[] decodeAll(w4.c_2 image, Map hints, boolean multiple)
          throws w4.d_2, h_2 , n_2 {
    List results = new ArrayList();
    r5.b_2 detectorResult = r5.a_2.c(image, hints, multiple);
    for (t_2[] points : (List<t_2[]>) detectorResult.b()) {
      e_2 decoderResult = l_2.i(
              detectorResult.a(), points[4], points[5], points[6], points[7], minWidth(points), maxWidth(points));
      r_2 result = new r_2(decoderResult.h(), decoderResult.e(),
                                   points, w4.a_2.PDF_417);
      result.h(s_2.ERROR_CORRECTION_LEVEL, decoderResult.b());
      Pdf417ResultMetadata pdf417ResultMetadata = (Pdf417ResultMetadata) decoderResult.d();
      if (pdf417ResultMetadata != null) {
        result.h(s_2.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return (r_2[]) results.toArray(new r_2[results.size()]);
  }

  /**
   * Largest distance across the corner pairs. The 6/2 and 7/3 pairs are scaled by 17/18 with
   * integer math, e.g. 180 becomes 170.
   */
  private static int maxWidth(t_2[] p) {
    return Math.max(Math.max(distance(p[0], p[4]), distance(p[6], p[2]) * 17 / 18),
                    Math.max(distance(p[1], p[5]), distance(p[7], p[3]) * 17 / 18));
  }

  /**
   * A missing point counts as 0, so that pair cannot raise the maximum.
   */
  private static int distance(t_2 a, t_2 b) {
    if (a == null || b == null) {
      return 0;
    }
    // Absolute difference of the c() values, truncated to int.
    return (int) Math.abs(a.c() - b.c());
  }

  private static int minWidth(t_2[] p) {
    return Math.min(Math.min(distanceOrMax(p[0], p[4]), distanceOrMax(p[6], p[2]) * 17 / 18),
                    Math.min(distanceOrMax(p[1], p[5]), distanceOrMax(p[7], p[3]) * 17 / 18));
  }

  /**
   * A missing point yields Integer.MAX_VALUE instead of 0.
   */
  private static int distanceOrMax(t_2 a, t_2 b) {
    if (a == null || b == null) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(a.c() - b.c());
  }

  @Override
  public void reset() {
    // nothing needs to be reset
  }

}
