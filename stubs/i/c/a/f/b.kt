// Stand-in for a library's one-method callback with a string.
package i.c.a.f

interface b {

	fun a(s: String)

}
