package utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs onPreExecute, then doInBackground on the IO dispatcher, then onPostExecute with its result,
 * in this scope (on the main thread for a lifecycleScope); the work stops with the scope.
 */
fun <R> CoroutineScope.executeAsyncTask(
    onPreExecute: () -> Unit,
    doInBackground: () -> R,
    onPostExecute: (R) -> Unit
): Job = launch {
    onPreExecute()
    val result = withContext(Dispatchers.IO) { doInBackground() }
    onPostExecute(result)
}
