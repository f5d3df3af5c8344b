package app.ui

import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow

/** The service's one state flow; get()/set() are its value. */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
class StateHolder(initial: RadioState) : MutableStateFlow<RadioState> by MutableStateFlow(initial) {
    fun get(): RadioState = value
    fun set(v: RadioState) { value = v }
}
