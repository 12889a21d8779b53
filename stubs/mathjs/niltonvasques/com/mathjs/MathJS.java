// Stand-in for the MathJS wrapper library (MathJS); the project only creates one.
package mathjs.niltonvasques.com.mathjs;

public class MathJS {
}
