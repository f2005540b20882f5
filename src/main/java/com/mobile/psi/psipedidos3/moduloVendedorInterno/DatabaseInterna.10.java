package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.psi.psipedidos3.R;
import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Objects;

public class DatabaseInterna {
    private static View conexaoAlertDialog;

    //objetos para manipulacao das conexões
    public static AlertDialog alertConexao;

    private static Connection CONEXAO_INTERNA;

    private static class criaConexaoInterna extends AsyncTask<Void, Void, Boolean> {
        private final AsyncResposta retorno;
        private String observacao;

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            retorno.valorRetorno(aBoolean, observacao);
        }

        public interface AsyncResposta {
            void valorRetorno(boolean retornoValor, String observacao);
        }
    }

    public static class operacaoDatabaseInterna extends AsyncTask<Void, Integer, Boolean> {
        private final WeakReference<Context> activityReference;
        private final ArrayList<String> operacoesSQL;
        private final String tipoOperacao;
        private final AsyncResposta retorno;
        private final boolean tentaReconect;
        private boolean operacaoPronta;
        private boolean retornoFuncao;
        private int tentativas;
        private boolean foiGravado;
        private String observacao;
        private ResultSet resultado;

        public operacaoDatabaseInterna(Context context, boolean tentaReconectar, String tipoSQL, ArrayList<String> operacaoSQL, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(context);
            this.tentaReconect = true;
            this.tipoOperacao = tipoSQL;
            this.operacoesSQL = operacaoSQL;
            this.retorno = retorno;
        }

        @Override
        protected void onPreExecute() {
            observacao = "";
            operacaoPronta = false;
            retornoFuncao = false;
            conexaoAlertDialog = null;
            resultado = null;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String tipoDef;
            tentativas = 0;

            while (!operacaoPronta) {
                //verifica conexão interna
                //nao travar aqui, porque deve liberar para continuar executando a rotina
                if (tentaReconect) { // Verifica se a conexão está ativa e velida...
                    try {
                        if (CONEXAO_INTERNA == null || CONEXAO_INTERNA.isClosed()) {
                            publishProgress(0);
                            foiGravado = false;//control to tooks asynchronized tasks
                            //instanciando asyncTask criaConexaoInterna
                            new criaConexaoInterna(activityReference.get(), new criaConexaoInterna.AsyncResposta() {
                                @Override
                                public void valorRetorno(boolean criouConexoes, String erroConexoes) {
                                    if (criouConexoes) {
                                        publishProgress(1);
                                        foiGravado = true;
                                    } else {
                                        observacao = erroConexoes;
                                        publishProgress(2);
                                        foiGravado = true;
                                    }
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGravado) {
                                //segura o fluxo aqui, enquanto
                                //o passo anterior não for concluido.
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    //nada a processar
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }//end if


                //se as conexões estão ativas, então prosseguir com a operação SQL
                if (CONEXAO_INTERNA != null && getS_database_entidade() != null && getS_database_empresa() != null && getS_database_estoque() != null && getS_database_valores() != null) {
                    switch (tipoOperacao) {
                        case "SELECT":
                            String selectSQL = operacoesSQL.get(0);

                            selectSQL = selectSQL.replace("'s_database_entidade'", getS_database_entidade());
                            selectSQL = selectSQL.replace("'s_database_empresa'", getS_database_empresa());
                            selectSQL = selectSQL.replace("'s_database_estoque'", getS_database_estoque());
                            selectSQL = selectSQL.replace("'s_database_valores'", getS_database_valores());

                            if (!selectSQL.trim().equals("")) {
                                try {
                                    Statement st = CONEXAO_INTERNA.createStatement();
                                    //realiza a localizacao dos dados com SELECT
                                    resultado = st.executeQuery(selectSQL);

                                    retornoFuncao = true;
                                    operacaoPronta = true;

                                } catch (Exception e) {
                                    Log.e("SLT", selectSQL, null);//Log de consulta
                                    e.printStackTrace();
                                    resultado = null;
                                }
                            }
                            break;
                        case "MULTIPLO":
                            //realiza varios SQL's de uma vez, todos INSERT, UPDATE, SELECT sem retorno
                            ArrayList<String> insertMultiplolSQL = operacoesSQL;

                            String condicao = "";
                            try {
                                Statement st = CONEXAO_INTERNA.createStatement();

                                for (int i = 0; i < insertMultiplolSQL.size(); i++) {
                                    condicao = insertMultiplolSQL.get(i);

                                    condicao = condicao.replace("'s_database_entidade'", getS_database_entidade());
                                    condicao = condicao.replace("'s_database_empresa'", getS_database_empresa());
                                    condicao = condicao.replace("'s_database_estoque'", getS_database_estoque());
                                    condicao = condicao.replace("'s_database_valores'", getS_database_valores());
                                    //adiciona a consulta SQL no batch
                                    st.addBatch(condicao);
                                }

                                //Executa o array de consultas inseridas (as consultas devem funcionar sozinhas...Isoladas)
                                int[] numUpdates = st.executeBatch();

                                //faz a checagem dos registos afetados pelo insert...
                                for (int i = 0; i < numUpdates.length; i++) {
                                    if (numUpdates[i] == Statement.SUCCESS_NO_INFO) {
                                        System.out.println(" Executado " + i + ": numero desconhecido de linhas atualizadas.");
                                    } else {
                                        System.out.println(" Executado " + i + " condicao com sucesso : " + numUpdates[i] + " linhas atualizadas ");
                                    }
                                }

                                retornoFuncao = true;
                                operacaoPronta = true;
                            } catch (Exception e) {
                                Log.e("SLT", condicao, null);//Log de consulta
                                e.printStackTrace();
                            }
                            break;
                        default:
                            tipoDef = " O " + tipoOperacao + " é um tipo atual de operação que ainda não foi criado ou é inválido atualmente. ";
                            Log.e("TIPODEF", tipoDef, null);  //Log para mostrar que o tipo de declaração para SQL é invalido.
                            break;
                    }
                }


                if (tentativas == 10) {
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    tentativas++;
                }
            }
            return retornoFuncao;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            String mensa;

            TextView status = null;
            TextView botaoConexao = null;

            if (conexaoAlertDialog != null && conexaoAlertDialog.isShown()) {
                status = conexaoAlertDialog.findViewById(R.id.statusConexaoInterna);
                botaoConexao = conexaoAlertDialog.findViewById(R.id.builderBotaoConexao);
            }


            switch (values[0]) {

                case 0: //exibir builder
                    //se não houver um builder gerado anteriormente gera um novo
                    if (conexaoAlertDialog == null) {
                        montAlertDialogConexao();
                    }
                    break;
                case 1: // atualizar conxão bem sucedida para true

                    if (status != null) {
                        mensa = "Conexão bem sucedida!";
                        botaoConexao.setVisibility(View.VISIBLE);
                        status.setText(mensa);
                    }

                    break;
                case 2: //status e habilita o botao OK

                    if (status != null) {
                        botaoConexao.setVisibility(View.VISIBLE);
                        status.setText(observacao);
                    }

                    break;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            conexaoAlertDialog = null;
            retorno.valorRetorno(aBoolean, resultado);
        }

        private void montAlertDialogConexao() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityReference.get());

            conexaoAlertDialog = LayoutInflater.from(activityReference.get()).inflate(R.layout.alertbuilder_conexoes, null);

            final TextView botaoConexao = conexaoAlertDialog.findViewById(R.id.builderBotaoConexao);
            botaoConexao.setVisibility(View.INVISIBLE);

            TextView status = conexaoAlertDialog.findViewById(R.id.statusConexaoInterna);
            String mensa = "Aguarde, \n iniciando conexão.";
            status.setText(mensa);

            builder.setView(conexaoAlertDialog).setCancelable(false);

            if (alertConexao != null)
                alertConexao.dismiss();

            alertConexao = builder.create();
            Objects.requireNonNull(alertConexao.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
            alertConexao.show();

            botaoConexao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operacaoPronta = true;
                    alertConexao.dismiss();
                }
            });
        }

        public interface AsyncResposta {
            void valorRetorno(boolean retornoValor, ResultSet retornoDados);
        }
    }
}// FIM -> public class DatabaseInterna
