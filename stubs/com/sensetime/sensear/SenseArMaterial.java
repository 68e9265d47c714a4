// Stand-in for the SenseAR face-effect material type; the code only passes it along.
package com.sensetime.sensear;

public class SenseArMaterial {
}
