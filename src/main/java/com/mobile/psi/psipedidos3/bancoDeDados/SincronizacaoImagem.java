/*
 * Lets the user mirror the product images of a remote MySQL database into the local database and
 * the app's files directory. A button click first checks for internet, then runs the user check in
 * SincronizacaoFuncoes.atualizaUsuarioDatabase, and only then starts the single background task.
 * That task gathers the img_controle codes that need refreshing, deletes their local files and
 * rows, and downloads each code's rows again, saving the images as JPEG files and publishing
 * counts to two TextViews. Every remote query runs as its own task on the thread pool, and the
 * background thread polls a volatile flag until that query's callback sets it. Screen orientation
 * stays locked while the task runs, and the static sincPronta flag then turns the button into a
 * close action.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.Login;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SincronizacaoImagem extends AppCompatActivity {
	
	/**
	 * Static, so it outlives any single instance; onCreate resets it and onPostExecute sets it.
	 * While it is true, a click on the button finishes the screen instead of syncing again.
	 */
	private static boolean sincPronta = false;
	private LinearLayout mLayout = null;
	private Button sincronizacaoImagens;
	BancoDeFuncoes bf = new BancoDeFuncoes();
	/**
	 * One task per activity, created in onCreate. An AsyncTask runs only once, which is why the
	 * click path checks its status before calling execute.
	 */
	SincronizacaoImagemPSi asynctaskImagem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sincronizacao_imagem);
		// Reset here because a finished earlier screen may have left the static flag true.
		sincPronta = false;
		mLayout = findViewById(R.id.linearLayoutSincronizacaoImagem);
		sincronizacaoImagens = findViewById(R.id.botaoSincronizaImagens);
		sincronizacaoImagens.setOnClickListener(BtnSincronizacaoImagem);
		asynctaskImagem = new SincronizacaoImagemPSi(this);
		
		
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			testaSaidaSincronizacao();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		testaSaidaSincronizacao();
	}
	
	/**
	 * Back or Up while the task is running cancels it, and onCancelled then finishes the activity.
	 * In any other state the screen closes normally.
	 */
	private void testaSaidaSincronizacao() {
		if (asynctaskImagem.getStatus().equals(AsyncTask.Status.RUNNING)) {
			asynctaskImagem.cancel(true);
		} else {
			onSuperBackPressed();
		}
	}
	
	/**
	 * Calls the superclass directly, because this class's own onBackPressed leads back into
	 * testaSaidaSincronizacao.
	 */
	public void onSuperBackPressed() {
		super.onBackPressed();
	}
	
	//Clique no botao chama o proximo passo
	private final View.OnClickListener BtnSincronizacaoImagem = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (sincPronta) {
				finish();
			} else {
				chamaSincronizacaoImagem();
			}
		}
	};
	
	private void chamaSincronizacaoImagem() {
		// Three steps in a chain: the internet check callback starts the user check, and that
		// check's callback starts the task. With no internet the layout turns red and nothing
		// runs.
		new BancoDeFuncoes.verificaInternet(SincronizacaoImagem.this, new BancoDeFuncoes.verificaInternet.Consumer() {
			@Override
			public void accept(Boolean internet) {
				if (internet) {
					mLayout.setBackgroundResource(R.drawable.layout_azul_claro_background);
					new SincronizacaoFuncoes.atualizaUsuarioDatabase(SincronizacaoImagem.this, new SincronizacaoFuncoes.atualizaUsuarioDatabase.AsyncResposta() {
						@Override
						public void valorRetorno(boolean resultado, String usuario) {
							if (resultado) {
								// Starts the task only while it is still PENDING. Clicks during or
								// after a run do nothing, since a second execute on the same
								// AsyncTask throws IllegalStateException.
								if (!asynctaskImagem.getStatus().equals(AsyncTask.Status.RUNNING) && !asynctaskImagem.getStatus().equals(AsyncTask.Status.FINISHED)) {
									asynctaskImagem.execute();
								}
							} else {
								// If the user check fails, a toast is shown and the Login screen
								// opens.
								bf.mostraToast(SincronizacaoImagem.this, "Você não está cadastrado. \n Favor informar esse número", Toast.LENGTH_SHORT);
								Intent i = new Intent(SincronizacaoImagem.this, Login.class);
								startActivity(i);
							}
						}
					}).execute();
				} else {
					mLayout.setBackgroundResource(R.drawable.layout_azul_vermelho_background);
					bf.mostraToast(SincronizacaoImagem.this, "Internet necessária para sincronização.", Toast.LENGTH_SHORT);
				}
			}
		});
		
	}
	
	/**
	 * Locks the screen to its current rotation so a configuration change does not recreate the
	 * activity mid-sync. For example, ROTATION_90 maps to SCREEN_ORIENTATION_LANDSCAPE.
	 * destrancaTela releases the lock.
	 */
	private void trancaTela() {
		int paisagem = getWindowManager().getDefaultDisplay().getRotation();
		switch (paisagem) {
			case Surface.ROTATION_0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			
			case Surface.ROTATION_90:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			
			case Surface.ROTATION_180:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			
			case Surface.ROTATION_270:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
		}
	}
	
	/**
	 * Runs from onPostExecute: relabels the button with the back string and allows free rotation
	 * again.
	 */
	public void destrancaTela() {
		sincronizacaoImagens.setText(getString(R.string.sincronizacao_BotaoSincronizacaoVoltar));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	/**
	 * A static nested class that keeps only a WeakReference to the activity, so the task does not
	 * hold the screen strongly.
	 */
	private static class SincronizacaoImagemPSi extends AsyncTask<Void, Integer, Boolean> {
		
		
		private WeakReference<SincronizacaoImagem> activityReference;
		BancoDeFuncoes bf = new BancoDeFuncoes();
		/**
		 * Hold the fields of the row being processed. The result callbacks write them and the
		 * local insert reads them.
		 */
		private String IMG_CONTROLE, IMG_TIPO, IMG_DATA_MODIFICACAO, IMG_SEQUENCIA, IMG_EMPRESA, IMG_IMAGEM;
		private String select;
		/**
		 * The two image lists hold "controle__sequences" strings, one per code. listaAtualizacao
		 * collects codes that may repeat, and listaAtualizacaoCorreta holds what
		 * removeValoresDuplicados returns.
		 */
		ArrayList<String> imagensExterna, imagensTelefone;
		ArrayList<Integer> listaAtualizacao, listaAtualizacaoCorreta;
		Connection CONEXAO;
		private int contador;
		private DbHelper mydb;
		/**
		 * Volatile because callbacks on pool threads set it while doInBackground polls it.
		 */
		private volatile boolean foiGravado;
		
		SincronizacaoImagemPSi(SincronizacaoImagem context) {
			activityReference = new WeakReference<>(context);
		}
		
		@Override
		protected void onPreExecute() {
			SincronizacaoImagem activity = activityReference.get();
			// Runs on the UI thread before doInBackground: locks orientation and zeroes the
			// inserted-row counter.
			activity.trancaTela();
			contador = 0;
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... voids) {
			SincronizacaoImagem activity = activityReference.get();
			// The JDBC URL, user and password come from the local database.
			mydb = DbHelper.getInstance(activity);
			BancoDeFuncoes bf = new BancoDeFuncoes();
			String conexaoInicial = mydb.getConexao();
			String usuario = mydb.getUsuario();
			String senha = mydb.getSenha();
			try {
				// Loads the MySQL JDBC driver class so DriverManager can open the URL.
				Class.forName("com.mysql.jdbc.Driver");
				CONEXAO = DriverManager.getConnection(conexaoInicial, usuario, senha);
				if (CONEXAO == null) {
					bf.mostraToast(activity, "Problemas na conexao", Toast.LENGTH_SHORT);
					return false;
				}
				//lista de IMG_CONTROLE que serão retornadas no select, serão usadas na condição WHERE do select
				String controleFaltante = "";
				imagensExterna = new ArrayList<>();
				imagensTelefone = new ArrayList<>();
				listaAtualizacao = new ArrayList<>();
				//select que será rodado para verificar a quantidade de imagens alteradas no MySQL e adicionadas à listaAtualizacao
				//pegamos a ultima atualização feita para adicionar cada código filtrado por data superior a ela;
				
				//Inicializando as SharedPreferences
				SharedPrefe.inicializaSharedPreferences(activity);
				//Vendo a hora desta última atualização
				String dataAtualizacaoCadastro = SharedPrefe.leituraStringSD("DATAATUALIZACAOIMAGEM", "");
				String[] condicao;
				// Runs only when an earlier sync stored a date. On a first sync the stored value
				// is empty, so only the set comparison further down chooses the codes.
				if (!dataAtualizacaoCadastro.equals("")) {
					condicao = new String[]{" SELECT img_controle FROM imagem WHERE img_tipo='PRD' AND img_data_modificacao>=" + dataAtualizacaoCadastro + " ORDER BY img_controle"};
					//será usado esse true para verificar quando o select foi encerrado
					foiGravado = false;
					
					// Each returned img_controle is trimmed, parsed as an int and added to
					// listaAtualizacao. The flag is set even on SQLException, so the sleep loop
					// below always ends once the callback runs.
					new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
						@Override
						public void valorRetorno(ResultSet resultado) {
							try {
								if (resultado.next()) {
									do {
										listaAtualizacao.add(Integer.parseInt(resultado.getString("img_controle").trim()));
									} while (resultado.next());
								}
								resultado.close();
								foiGravado = true;
							} catch (SQLException e) {
								e.printStackTrace();
								foiGravado = true;
							}
						}
					}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, condicao);
					//enquanto o select não for finalizado esse while não passa
					while (!foiGravado) {
						
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Returns one row per code with its sequences joined in order. For example, code
				// 15 with sequences 1 and 2 becomes the string "15__1,2" in the callback.
				condicao = new String[]{" SELECT img_controle, group_concat(img_sequencia ORDER BY img_sequencia) AS SEQUENCIA FROM imagem WHERE img_tipo='PRD'  GROUP BY img_controle ORDER BY img_controle"};
				//será usado esse true para verificar quando o select foi encerrado
				foiGravado = false;
				
				new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
					@Override
					public void valorRetorno(ResultSet resultado) {
						try {
							if (resultado.next()) {
								do {
									imagensExterna.add(resultado.getString("img_controle") + "__" + resultado.getString("SEQUENCIA").trim());
								} while (resultado.next());
							}
							resultado.close();
							foiGravado = true;
						} catch (SQLException e) {
							e.printStackTrace();
							foiGravado = true;
						}
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, condicao);
				//pegando a lista de controles que tem imagens para sincronizar
				imagensTelefone = mydb.retornaListaImagens();
				while (!foiGravado) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				
				//para saber quais registros é preciso excluir do Android ou baixar do MySQL
				ArrayList<String> INbaseExterna = new ArrayList<>(imagensExterna);
				ArrayList<String> INbaseAndroid = new ArrayList<>(imagensTelefone);
				
				// Keeps the remote strings that have no exact match on the phone. Example: remote
				// {"15__1,2", "20__1"} and phone {"15__1", "30__1"} leave {"15__1,2", "20__1"},
				// giving codes 15 and 20.
				INbaseExterna.removeAll(INbaseAndroid);
				//se algum desses registros da INbaseExterna estiver na subLista deve ser baixados do MySQL
				for (int i = 0; i < INbaseExterna.size(); i++) {
					// The code is the text before "__", parsed as an int. For "15__1,2" that gives
					// 15.
					listaAtualizacao.add(Integer.parseInt(INbaseExterna.get(i).substring(0,INbaseExterna.get(i).indexOf("__"))));
				}

				INbaseExterna = new ArrayList<>(imagensExterna);
				INbaseAndroid = new ArrayList<>(imagensTelefone);
				// The reverse difference finds strings that exist only on the phone. In the
				// example above that gives codes 15 and 30. Code 30 gets its local rows deleted,
				// and its remote select returns no rows, so nothing is inserted again for it.
				INbaseAndroid.removeAll(INbaseExterna);

				for (int i = 0; i < INbaseAndroid.size(); i++) {
					listaAtualizacao.add(Integer.parseInt(INbaseAndroid.get(i).substring(0,INbaseAndroid.get(i).indexOf("__"))));
				}
				//organizando a listaAtualizacao
				
				listaAtualizacaoCorreta = new ArrayList<>(mydb.removeValoresDuplicados(listaAtualizacao));
				//verificando se tem o código na lista
				if (listaAtualizacaoCorreta.size() > 0) {
					// Builds the comma-separated list for the IN clauses: the first code, then
					// each later index prefixed with " , ". For example, [15, 20, 30] becomes "15
					// , 20 , 30".
					controleFaltante += String.valueOf(listaAtualizacaoCorreta.get(0));
					for (int x = 0; x < listaAtualizacaoCorreta.size(); x++) {
						if ((x > 0) && ((x + 1) <= listaAtualizacaoCorreta.size())) {
							controleFaltante += " , " + String.valueOf(listaAtualizacaoCorreta.get(x));
						}
					}
				}
				
				// No codes to refresh: both counters show 0 and the stored date is left unchanged.
				if (controleFaltante.trim().equals("")) {
					publishProgress(1, 0);
					publishProgress(2, 0);
				} else {
					// Clears the per-row fields before any download starts.
					IMG_CONTROLE = "";
					IMG_TIPO = "";
					IMG_SEQUENCIA = "";
					IMG_EMPRESA = "";
					IMG_IMAGEM = "";
					IMG_DATA_MODIFICACAO = "";
					//será usado esse true para verificar quando o select foi encerrado
					foiGravado = false;
					
					//verificando quantos códigos ficaram para ser baixado
					new SincronizacaoFuncoes.retornaTamanhoConnectionPSi(CONEXAO, new SincronizacaoFuncoes.retornaTamanhoConnectionPSi.AsyncResposta() {
						@Override
						public void valorRetorno(Integer tamanho) {
							publishProgress(2, tamanho);
							foiGravado = true;
						}
					}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "imagem", " WHERE img_controle IN (" + controleFaltante + ") ");
					while (!foiGravado) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					//baixando da array as imagens que foram alteradas e deletando do Android as imagens que estavam antes
					//e se não tiverem mais no MySQL externo devese deletar no Android
					
					//pega do telefone as imagens que vão ser atualizadas para ser deletadas da memória
					Cursor resultado = mydb.selectCMPPSi(new String[]{"imagem"}, new String[]{"img_controle", "img_sequencia"}, "img_controle IN (" + controleFaltante + ") ", null, new String[]{"img_controle"});
					//será usado esse true para verificar quando o select foi encerrado
					foiGravado = false;
					try {
						//deletando da memória o registro de imagens que foi atualizado
						while (resultado.moveToNext()) {
							IMG_CONTROLE = resultado.getString(resultado.getColumnIndex("img_controle"));
							IMG_SEQUENCIA = resultado.getString(resultado.getColumnIndex("img_sequencia"));
							String caminho = bf.caminhoImagemPSi(activityReference.get(), IMG_CONTROLE, "img_controle=? AND img_sequencia= '" + IMG_SEQUENCIA + "' ");
							// An empty path means no file is recorded for the row, but the row is
							// still deleted below.
							if (!caminho.equals("")) {
								File arquivoSalvo = new File(caminho);
								if (arquivoSalvo.exists()) {
									if (arquivoSalvo.delete()) {
										Log.e("DELETE", caminho + " foi  deletado com sucesso");
									}
									else {
										Log.e("DELETE", caminho + " NÂO FOI DELETADO ");
									}
								}
							}
							mydb.deletePSi("imagem" , new String[]{"img_controle='" + IMG_CONTROLE + "' AND img_sequencia= '" + IMG_SEQUENCIA + "' "});
						}
						
					} finally {
						// The deletion runs on this thread, so the flag is already true when the
						// following wait loop checks it.
						foiGravado = true;
						resultado.close();
					}
					//verifica se foi concluida para então dar o break
					while (!foiGravado) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					//pegando no MySQL os valores relativos ao controle alterado e adicionando no Android
					for (int i = 0; i < listaAtualizacaoCorreta.size(); i++) {
						select = " SELECT img_controle, img_tipo, img_sequencia, img_empresa, img_imagem, img_data_modificacao FROM imagem WHERE img_controle=" + String.valueOf(listaAtualizacaoCorreta.get(i));
						//será usado esse true para verificar quando o select foi encerrado
						foiGravado = false;
						
						new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
							@Override
							public void valorRetorno(ResultSet resultado) {
								// When the result is null the flag is still set, so the wait
								// below ends and the next controle is tried.
								if (resultado == null) {
									Log.e("ERRU", "Há algum erro no select que retornou null =" + select, null);
									foiGravado = true;
								} else {
									try {
										while (resultado.next()) {
											IMG_CONTROLE = resultado.getString("img_controle");
											IMG_TIPO = resultado.getString("img_tipo");
											IMG_SEQUENCIA = resultado.getString("img_sequencia");
											IMG_EMPRESA = resultado.getString("img_empresa");
											IMG_DATA_MODIFICACAO = resultado.getString("img_data_modificacao");
											IMG_IMAGEM = "";
											Blob imagem = resultado.getBlob("img_imagem");
											if (imagem != null) {
												byte[] bytearray;
												// Blob positions start at 1, so getBytes(1, length)
												// reads the whole image.
												int blobLength = (int) imagem.length();
												bytearray = imagem.getBytes(1, blobLength);
												// The decoded bitmap is saved again as a JPEG at
												// quality 90, named
												// IMAGEM_<controle>_<sequencia>.jpeg in the files
												// directory, for example IMAGEM_15_2.jpeg. If
												// decoding returns null, compress throws, the catch
												// below takes it, and gravou stays false.
												Bitmap bmp = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
												String caminhoImagem = activityReference.get().getFilesDir() + "/" + "IMAGEM_" + IMG_CONTROLE + "_" + IMG_SEQUENCIA + ".jpeg";
												OutputStream outputStream = null;
												File mypath = new File(caminhoImagem);
												boolean gravou = false;
												try {
													outputStream = new BufferedOutputStream(new FileOutputStream(mypath));
													gravou = bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
												} catch (Exception e) {
													e.printStackTrace();
												} finally {
													
													if(outputStream != null)
													try {
														outputStream.close();
														Uri uri = Uri.parse(caminhoImagem);
														// IMG_IMAGEM is set only after a successful write and
														// close. If the blob is null or writing fails, it stays
														// empty for this row.
														if (gravou) {
															IMG_IMAGEM = uri.toString();
														}
													} catch (IOException e) {
														e.printStackTrace();
													}
													
												}
											}
											
											// The row is inserted even when no image file was
											// written, in which case img_imagem is empty.
											mydb.insertPSi("imagem", new String[]{"img_controle", "img_tipo", "img_sequencia", "img_empresa", "img_data_modificacao", "img_imagem"},
													new String[]{IMG_CONTROLE, IMG_TIPO, IMG_SEQUENCIA, IMG_EMPRESA, IMG_DATA_MODIFICACAO, IMG_IMAGEM});
											
											// Counts inserted rows across all codes and publishes
											// the count as the current value (slot 1).
											contador++;
											publishProgress(1, contador);
										}
										foiGravado = true;
										resultado.close();
									} catch (SQLException e) {
										foiGravado = true;
										
										e.printStackTrace();
									}
									
								}
							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, select);
						// Cancellation is checked once per code, right after its query starts.
						// Returning here means onCancelled runs instead of onPostExecute.
						if(isCancelled()){
							foiGravado = true;
							return false;
						} else {
							//verifica se foi concluida para então dar o break
							while (!foiGravado) {
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
						}
					
					}
					// coloca como atualizado os dados dessa sincronização
					SharedPrefe.atualizaStringSD("DATAATUALIZACAOIMAGEM",bf.montaData(mydb.ultimaSincronizacaoData()));
				}
			} catch (Exception e) {
				// Any exception, including a failed connection, makes the task report false.
				e.printStackTrace();
				return false;
			} finally {
				// The connection is closed on every exit path, including after a cancel.
				if (CONEXAO != null) {
					try {
						CONEXAO.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			
			return true;
		}
		
		@Override
		protected void onCancelled() {
			// The activity is finished only if it still exists; the weak reference may already be
			// cleared.
			if (activityReference.get() != null) {
				activityReference.get().finish();
			}
			
			super.onCancelled();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			SincronizacaoImagem activity = activityReference.get();
			TextView numeroInicial = activity.findViewById(R.id.sincronizacaoImagemNumeroInicial);
			TextView numeroFinal = activity.findViewById(R.id.sincronizacaoImagemNumeroFinal);
			switch (values[0]) {
				case 1:
					numeroInicial.setText(String.valueOf(values[1]));
					break;
				
				case 2:
					numeroFinal.setText(String.valueOf(values[1]));
					break;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean aBoolean) {
			// After this, a click on the button closes the screen. A false result also turns the
			// layout red and shows a failure toast.
			sincPronta = true;
			SincronizacaoImagem activity = activityReference.get();
			activity.destrancaTela();
			if (!aBoolean) {
				activity.mLayout.setBackgroundResource(R.drawable.layout_azul_vermelho_background);
				bf.mostraToast(activity, "Problemas na sincronização", Toast.LENGTH_SHORT);
			}
			
		}
	}
}
