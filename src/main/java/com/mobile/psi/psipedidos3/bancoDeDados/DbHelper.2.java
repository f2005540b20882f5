package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class DbHelper extends SQLiteOpenHelper {

    @Override
    public void onUpgrade(SQLiteDatabase bancoDeDados, int tipoAntigo, int novaVersao) {
Log.e("UPG","CHAMOU UPGRADE DA DATABASE",null);

        if (!testaColuna(bancoDeDados, "conjunto", "cnj_valor")) {

            // SQLite only accepts ADD COLUMN ... NOT NULL when a non-null DEFAULT is given,
            // because existing rows must get a value. Every NOT NULL column added here therefore
            // carries DEFAULT ''.
            String sqlCmd = "ALTER TABLE conjunto ADD COLUMN cnj_valor TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            // Only cnj_valor is probed, so cnj_descricao must still be missing whenever cnj_valor
            // is. A column that already exists makes this ALTER throw and aborts the upgrade.
            sqlCmd = "ALTER TABLE conjunto ADD COLUMN cnj_descricao TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "promocao", "prm_tipo")) {

            // Only prm_tipo is probed, so prm_cd_tabela is assumed to be missing whenever prm_tipo
            // is.
            String sqlCmd = "ALTER TABLE promocao ADD COLUMN prm_tipo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE promocao ADD COLUMN prm_cd_tabela TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "usu_diverso", "usd_dec_03")) {

            String sqlCmd = "ALTER TABLE usu_diverso ADD COLUMN usd_dec_03 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "banco_dados", "bd_id_pedido_minimo")) {

            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_id_pedido_minimo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "cadastro", "cds_inativo")) {

            String sqlCmd = "ALTER TABLE cadastro ADD COLUMN cds_inativo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        //Tabela para valor do item
        if (!testaColuna(bancoDeDados, "cadastro", "cds_tabela_valor")) {

            // Unlike most columns, existing rows get '0' here rather than an empty string.
            String sqlCmd = "ALTER TABLE cadastro ADD COLUMN cds_tabela_valor TEXT NOT NULL DEFAULT '0' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "cad_esp", "cde_controle")) {

            String sqlCmd = "CREATE TABLE cad_esp (_id INTEGER PRIMARY KEY, cde_controle TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cde_sequencia TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cde_sequencia_01 TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cde_campo01 TEXT NOT NULL DEFAULT ''  ); ";
            bancoDeDados.execSQL(sqlCmd);
        }
        if (!testaColuna(bancoDeDados, "produto", "prd_ordenacao_combinacao")) {

            // Existing products get '1' as their ordering value.
            String sqlCmd = "ALTER TABLE produto ADD COLUMN prd_ordenacao_combinacao TEXT NOT NULL DEFAULT '1' ";
            bancoDeDados.execSQL(sqlCmd);
        }
        ///// PRD CAMPO
        if (!testaColuna(bancoDeDados, "produto", "prd_campo")) {

            String sqlCmd = "ALTER TABLE produto ADD COLUMN prd_campo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///DCP_campo
        if (!testaColuna(bancoDeDados, "documentos_produto", "dcp_cd_cadastro")) {

            String sqlCmd = "ALTER TABLE documentos_produto ADD COLUMN dcp_cd_cadastro TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }
        if (!testaColuna(bancoDeDados, "documentos_produto", "dcp_sq_combinacao")) {
            // Only dcp_sq_combinacao is probed, so dcp_combinacao03 is added together with it and
            // must not exist on its own.
            String sqlCmd = "ALTER TABLE documentos_produto ADD COLUMN dcp_sq_combinacao TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE documentos_produto ADD COLUMN dcp_combinacao03 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///REQUISICAO FLEX
        if (!testaColuna(bancoDeDados, "requisicoes_flex", "rqf_cd_produto")) {

            // The probe on rqf_cd_produto stands in for checking whether requisicoes_flex exists.
            // The CREATE runs only when that column is absent.
            String sqlCmd = "CREATE TABLE requisicoes_flex (_id INTEGER PRIMARY KEY, rqf_cd_empresa TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , rqf_cd_colaborador TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , rqf_cd_cadastro TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , rqf_cd_produto TEXT NOT NULL DEFAULT '' "; // Produto
            sqlCmd = sqlCmd + " , rqf_requisicao TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , rqf_data TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , rqf_valor TEXT NOT NULL DEFAULT ''  ); ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///REQUISICAO PROMOCIONAL
        if (!testaColuna(bancoDeDados, "promocao", "prm_controle")) {
            // Creating promocao also creates promocao_produto and promocao_cadastro in the same
            // step. Those two tables are never probed themselves, so they must be missing whenever
            // promocao is.
            String sqlCmd = "CREATE TABLE promocao (_id INTEGER PRIMARY KEY, prm_controle TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , prm_descricao TEXT NOT NULL DEFAULT '' "; // Descrição da  Promoção
            sqlCmd = sqlCmd + " , prm_data_inicial TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , prm_data_final TEXT NOT NULL DEFAULT ''  ) ";
            bancoDeDados.execSQL(sqlCmd);

            sqlCmd = "CREATE TABLE promocao_produto (_id INTEGER PRIMARY KEY, prp_controle TEXT NOT NULL DEFAULT '' "; // Controle da promoção
            sqlCmd = sqlCmd + " , prp_cd_produto TEXT NOT NULL DEFAULT '' "; // Produto
            sqlCmd = sqlCmd + " , prp_quantidade TEXT NOT NULL DEFAULT '' "; // Quantidade necessária na promoção
            sqlCmd = sqlCmd + " , prp_valor TEXT NOT NULL DEFAULT ''  ) "; // Valor final do produto na promoção
            bancoDeDados.execSQL(sqlCmd);

            sqlCmd = "CREATE TABLE promocao_cadastro (_id INTEGER PRIMARY KEY, prc_controle TEXT NOT NULL DEFAULT '' "; // Controle da promoção
            sqlCmd = sqlCmd + " , prc_cd_cadastro TEXT NOT NULL DEFAULT ''  ) "; // Cadastro usado na promoção
            bancoDeDados.execSQL(sqlCmd);
        }

        ///REQUISICAO_PRODUTO
        if (!testaColuna(bancoDeDados, "requisicao_produto", "rqp_flex")) {

            // Existing items get '0' in rqp_flex rather than an empty string.
            String sqlCmd = "ALTER TABLE requisicao_produto ADD COLUMN rqp_flex TEXT NOT NULL DEFAULT '0' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///PRD_TIPO_DESCONTO
        if (!testaColuna(bancoDeDados, "produto", "prd_tipo_desconto")) {

            String sqlCmd = "ALTER TABLE produto ADD COLUMN prd_tipo_desconto TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///SDP_TIPO_DESCONTO
        if (!testaColuna(bancoDeDados, "subdivisao_produto", "sdp_tipo_desconto")) {

            String sqlCmd = "ALTER TABLE subdivisao_produto ADD COLUMN sdp_tipo_desconto TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///CND_DESCONTO MÁXIMO
        if (!testaColuna(bancoDeDados, "condicao", "cnd_dsc_maximo")) {

            String sqlCmd = "ALTER TABLE condicao ADD COLUMN cnd_dsc_maximo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            // cnd_acr_financeiro is assumed to be missing whenever cnd_dsc_maximo is, since only
            // the latter is probed.
            sqlCmd = "ALTER TABLE condicao ADD COLUMN cnd_acr_financeiro TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "requisicao_mestre", "rqm_parametros")) {

            String sqlCmd = "ALTER TABLE requisicao_mestre ADD COLUMN rqm_parametros TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///PRd_limite desconto
        if (!testaColuna(bancoDeDados, "produto", "prd_desconto_limite")) {

            String sqlCmd = "ALTER TABLE produto ADD COLUMN prd_desconto_limite TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        // Empresa do colaborador
        if (!testaColuna(bancoDeDados, "colaborador", "Clb_cd_empresa")) {

            // testaColuna compares names case-insensitively, so the capitalised Clb_cd_empresa
            // matches however SQLite reports it.
            String sqlCmd = "ALTER TABLE colaborador ADD COLUMN Clb_cd_empresa TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        ///REQUISICAO_PRODUTO_COMBINACAO
        if (!testaColuna(bancoDeDados, "requisicao_produto", "rqp_sq_combinacao")) {

            String sqlCmd = "ALTER TABLE requisicao_produto ADD COLUMN rqp_sq_combinacao TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);

        }
        if (!testaColuna(bancoDeDados, "requisicao_produto", "rqp_combinacao03")) {

            String sqlCmd = "ALTER TABLE requisicao_produto ADD COLUMN rqp_combinacao03 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }
        if (!testaColuna(bancoDeDados, "combinacao_produto", "cmp_controle")) {

            String sqlCmd = "CREATE TABLE combinacao_produto (_id INTEGER PRIMARY KEY, cmp_controle TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_sequencia TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_seq_apr TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_codigo TEXT NOT NULL DEFAULT '' "; //Codigo(Cor ou outro)
            sqlCmd = sqlCmd + " , cmp_descricao TEXT NOT NULL DEFAULT '' "; //  Descrição
            sqlCmd = sqlCmd + " , cmp_inativo TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_posicao TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_codigo2 TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , cmp_tip_filtro TEXT NOT NULL DEFAULT '' "; // tipo de filtro a ser usado
            sqlCmd = sqlCmd + " , cmp_referencia TEXT NOT NULL DEFAULT ''  ) ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "controle_imposto", "ctr_tp_imposto")) {

            // This table uses AUTOINCREMENT, so _id values are never reused after deletes. Most
            // other tables here declare only INTEGER PRIMARY KEY.
            String sqlCmd = "CREATE TABLE controle_imposto (_id INTEGER PRIMARY KEY AUTOINCREMENT, ctr_tp_imposto TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ctr_cd_pais TEXT NOT NULL DEFAULT '' ";  // Pais do cliente
            sqlCmd = sqlCmd + " , ctr_cd_estado TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ctr_tp_contrib TEXT NOT NULL DEFAULT '' "; // Tipo de contribuinte para os padrões de imposto
            sqlCmd = sqlCmd + " , ctr_cd_operacao TEXT NOT NULL DEFAULT '' "; // Operação utilizada
            sqlCmd = sqlCmd + " , ctr_controle TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ctr_base_icm TEXT NOT NULL DEFAULT '' "; // Base ICM
            sqlCmd = sqlCmd + " , ctr_icm TEXT NOT NULL DEFAULT '' "; // alíquota do ICMS
            sqlCmd = sqlCmd + " , ctr_ipi TEXT NOT NULL DEFAULT '' "; // alíquota do IPI
            sqlCmd = sqlCmd + " , ctr_subst_trib TEXT NOT NULL DEFAULT '' "; // alíquota do ICMS ST
            sqlCmd = sqlCmd + " , ctr_destino TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ctr_pis TEXT NOT NULL DEFAULT '' "; // Alíquota do PIS
            sqlCmd = sqlCmd + " , ctr_cofins TEXT NOT NULL DEFAULT '' "; // alíquota do Cofins
            sqlCmd = sqlCmd + " , ctr_base_issqn TEXT NOT NULL DEFAULT '' "; // Base do ISSQN
            sqlCmd = sqlCmd + " , ctr_issqn TEXT NOT NULL DEFAULT '' "; // alíquota do ISSQN
            sqlCmd = sqlCmd + " , ctr_cfop TEXT NOT NULL DEFAULT '' "; // CFOP
            sqlCmd = sqlCmd + " , ctr_sit_trib TEXT NOT NULL DEFAULT '' "; // Situação tributária
            sqlCmd = sqlCmd + " , ctr_ipi_base_icm TEXT NOT NULL DEFAULT '' "; // Configurar se o ipi entra na base do icm
            sqlCmd = sqlCmd + " , ctr_importacao TEXT NOT NULL DEFAULT '' "; // Operação para gerar Importação
            sqlCmd = sqlCmd + " , ctr_icm_fcp TEXT NOT NULL DEFAULT '' "; // alíquota do FCP -  Fundo de Combate à Pobreza
            sqlCmd = sqlCmd + " , ctr_base_icm_st TEXT NOT NULL DEFAULT '' "; // base do ICM_ST
            sqlCmd = sqlCmd + " , ctr_base_pis_cof TEXT NOT NULL DEFAULT '')"; // base do PIS e COFINS

            bancoDeDados.execSQL(sqlCmd);
        }


        // Campos para complementar os dados do cadastro
        if (!testaColuna(bancoDeDados, "cadastro", "Cds_documento3")) {
            // The probe is on Cds_documento3, the third column added, yet the block alters
            // cadastro, operacao, usu_diverso, produto and cidade and creates ncm_resumo. Every
            // statement below assumes all of these are still missing when Cds_documento3 is.
            String sqlCmd = "ALTER TABLE cadastro ADD COLUMN Cds_industria TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE cadastro ADD COLUMN cds_campo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE cadastro ADD COLUMN Cds_documento3 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            // Campo para complementar os dados de operação
            sqlCmd = "ALTER TABLE operacao ADD COLUMN opr_modelo_fiscal TEXT NOT NULL DEFAULT '' "; // Modelo fiscal
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE operacao ADD COLUMN opr_tipo_registro TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            // Campos para complementar os dados diversos
            sqlCmd = "ALTER TABLE usu_diverso ADD COLUMN usd_dec_01 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE usu_diverso ADD COLUMN usd_dec_02 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            // Tipo de imposto
            sqlCmd = "ALTER TABLE produto ADD COLUMN Prd_tp_imposto TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            // Tabela para consulta dos NCMs
            sqlCmd = "CREATE TABLE ncm_resumo (_id INTEGER PRIMARY KEY AUTOINCREMENT, ncm_codigo TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ncm_excecao TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , ncm_ipi TEXT NOT NULL DEFAULT ''   ); ";
            bancoDeDados.execSQL(sqlCmd);
            //// Campos para pesquisa sem acento
            sqlCmd = "ALTER TABLE produto ADD COLUMN Prd_descricao_sem_acento TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE cidade ADD COLUMN Cid_nome_sem_acento TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE cadastro ADD COLUMN Cds_nome_sem_acento TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE cadastro ADD COLUMN Cds_fantasia_sem_acento TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "requisicao_mestre", "rqm_controle_externo")) {

            String sqlCmd = "ALTER TABLE requisicao_mestre ADD COLUMN rqm_controle_externo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }
        if (!testaColuna(bancoDeDados, "requisicao_mestre", "rqm_data_previsao")) {

            // This column is nullable with no default, so existing requisicao_mestre rows hold
            // NULL here, not ''.
            String sqlCmd = "ALTER TABLE requisicao_mestre ADD COLUMN rqm_data_previsao TEXT ";
            bancoDeDados.execSQL(sqlCmd);
        }


        if (!testaColuna(bancoDeDados, "banco_dados", "bd_id_ultima_atualizacao")) {

            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_id_ultima_atualizacao TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "banco_dados", "bd_id_cd_empresa")) {

            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_id_cd_empresa TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "banco_dados", "bd_tipo")) {

            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_tipo TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "documentos_mestre", "dcm_cd_colaborador")) {

            String sqlCmd = "ALTER TABLE documentos_mestre ADD COLUMN dcm_cd_colaborador TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        // Entidade deste banco de dados
        if (!testaColuna(bancoDeDados, "banco_dados", "bd_entidade")) {

            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_entidade TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "banco_dados", "bd_empresa")) {

            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_empresa TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        if (!testaColuna(bancoDeDados, "banco_dados", "bd_estoque")) {

            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_estoque TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }
        if (!testaColuna(bancoDeDados, "banco_dados", "bd_valores")) {

            String sqlCmd = "ALTER TABLE banco_dados ADD COLUMN bd_valores TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }

        // Empresa do estoque
        if (!testaColuna(bancoDeDados, "estoque_externo", "ese_cd_empresa")) {

            String sqlCmd = "ALTER TABLE estoque_externo ADD COLUMN ese_cd_empresa TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE estoque_externo ADD COLUMN ese_sq_combinacao TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE estoque_externo ADD COLUMN ese_combinacao03 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }


        if (!testaColuna(bancoDeDados, "produto", "prd_cd_combinacao01")) {

            // The three combinacao columns are added as a group; only prd_cd_combinacao01 is
            // checked.
            String sqlCmd = "ALTER TABLE produto ADD COLUMN prd_cd_combinacao01 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE produto ADD COLUMN prd_cd_combinacao02 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
            sqlCmd = "ALTER TABLE produto ADD COLUMN prd_combinacao03 TEXT NOT NULL DEFAULT '' ";
            bancoDeDados.execSQL(sqlCmd);
        }


        //// Tabela para guardar dados sobre as visitas de vendas
        if (!testaColuna(bancoDeDados, "visita", "vis_cd_cadastro")) {
            String sqlCmd = "CREATE TABLE visita (_id INTEGER PRIMARY KEY, vis_cd_cadastro TEXT NOT NULL DEFAULT '' ";
            sqlCmd = sqlCmd + " , vis_cd_colaborador TEXT NOT NULL DEFAULT '' ";
            // vis_data is nullable, unlike the other visita columns.
            sqlCmd = sqlCmd + " , vis_data TEXT ); ";
            bancoDeDados.execSQL(sqlCmd);
        }

    }

    /**
     * Returns true when tabela has a column named coluna, ignoring case. A missing table gives
     * false.
     */
    private boolean testaColuna(SQLiteDatabase bancoDeDados, String tabela, String coluna) {
        boolean existeColuna = false;
        Cursor resultado = bancoDeDados.rawQuery("PRAGMA table_info(" + tabela + ")", null);
        if (null != resultado) {
            try {
                if (resultado.getCount() > 0) {
                    String nomeDaColuna;
                    while ((resultado.moveToNext()) && (!existeColuna)) {
                        nomeDaColuna = resultado.getString(resultado.getColumnIndex("name"));
                        existeColuna = coluna.equalsIgnoreCase(nomeDaColuna);
                    }
                } else {
                    Log.e("CMP", "A tabela " + tabela + " não existe .", null);
                }

            } finally {
                // The cursor is closed even if reading a row throws.
                resultado.close();
            }
        }
        Log.e("CMP", "A coluna " + coluna + " é " + existeColuna + " .", null);
        return existeColuna;
    }

    /**
     * Copies every row of pDados into pNomeTabela, with each value typed by its JDBC column type.
     * ResultSet column names must match column names in the SQLite table.
     */
    public void gravaDadosSincronizacao(String pNomeTabela, ResultSet pDados) throws SQLException {

        // contentValues is created once and never cleared between rows. Each insert therefore
        // carries every key put so far, and each row overwrites the keys it has.
        ContentValues contentValues = new ContentValues();
        ResultSetMetaData rsMetaData = pDados.getMetaData();
        int numeroColunas = rsMetaData.getColumnCount();

        // An empty ResultSet only prints a notice. The loop then runs zero times and an empty
        // transaction is committed.
        if (!pDados.isBeforeFirst()) System.out.println("SEM VALORES NA GRAVADADOS");

        SQLiteDatabase bancoDeDados = getWritableDatabase();
        // All rows go in one transaction. This is faster than one commit per insert and lets a
        // thrown exception roll back the whole batch.
        bancoDeDados.beginTransaction();
        try {
            while (pDados.next()) {
                // Percorre todas as colunas da query e coloca no banca cada um com seu respectivo tipo
                for (int i = 1; i <= numeroColunas; i++) {
                    switch (rsMetaData.getColumnType(i))
                    {
                        case Types.VARCHAR:
                            contentValues.put(rsMetaData.getColumnName(i), pDados.getString(i));
                            break;
                        case Types.INTEGER:
                            contentValues.put(rsMetaData.getColumnName(i), pDados.getInt(i));
                            break;
                        case Types.DOUBLE:
                            contentValues.put(rsMetaData.getColumnName(i), pDados.getDouble(i));
                            break;
                        case Types.CHAR:
                            contentValues.put(rsMetaData.getColumnName(i), pDados.getString(i));
                            break;
                        // Dates are stored as their string form, since SQLite has no date type.
                        case Types.DATE:
                            contentValues.put(rsMetaData.getColumnName(i), pDados.getString(i));
                            break;
                        // -4 is java.sql.Types.LONGVARBINARY and is copied the same way as BLOB.
                        case -4:
                            Blob blob1 = pDados.getBlob(i);
                            // Blob.getBytes positions start at 1. The int cast limits one value to
                            // about 2 GB.
                            contentValues.put(rsMetaData.getColumnName(i), blob1.getBytes(1, (int) blob1.length()));
                            break;
                        case Types.BLOB:
                            Blob blob = pDados.getBlob(i);
                            contentValues.put(rsMetaData.getColumnName(i), blob.getBytes(1, (int) blob.length()));

                            break;

                        default:
                            // Columns of any other type are skipped and logged, so the row is
                            // inserted without them.
                            Log.e("FALTA", "O tipo da coluna(" + i + ") " + rsMetaData.getColumnType(i) + " está faltando", null);
                            break;
                    }

                }
                // insert returns -1 on a failed row instead of throwing. Such a row is dropped
                // while the transaction still commits.
                bancoDeDados.insert(pNomeTabela, null, contentValues);
            }
            // Without this call endTransaction rolls back, so it must stay the last step inside
            // try.
            bancoDeDados.setTransactionSuccessful();
        } finally {
            bancoDeDados.endTransaction();
        }
    }

    /**
     * Passes each table filled by synchronization to limpaTabela, including the tables created in
     * onUpgrade.
     */
    public void formataDatabase() {

        limpaTabela("usu_diverso");
        limpaTabela("colaborador");
        limpaTabela("cadastro");
        limpaTabela("subdivisao_produto");
        limpaTabela("produto");
        limpaTabela("produto_valor");
        limpaTabela("cidade");
        limpaTabela("condicao");
        limpaTabela("conjunto");
        limpaTabela("operacao");
        limpaTabela("meio_controle");
        limpaTabela("ncm_resumo");
        limpaTabela("estoque_externo");
        limpaTabela("controle_imposto");
        limpaTabela("documentos_mestre");
        limpaTabela("documentos_vencimento");
        limpaTabela("documentos_produto");
        limpaTabela("psi_html");
        limpaTabela("banco_dados");
        limpaTabela("combinacao_produto");

        /// PROMOCIONAL
        limpaTabela("promocao");
        limpaTabela("promocao_produto");
        limpaTabela("promocao_cadastro");

        limpaTabela("requisicoes_flex");

        //CAD_ESP
        limpaTabela("cad_esp");

        // TABELA DE VISITAS - CRM
        limpaTabela("visita");
    }

}
