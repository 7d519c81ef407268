// Stand-in for the com.alphab library's Operation, which the com.mintegral ad SDK needs:
// the adapter only checks that it is present.
package com.alphab;

public class Operation {
}
